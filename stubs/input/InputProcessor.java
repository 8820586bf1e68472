// Stand-in for the wallpaper's engine: turns the engine's touch events into listener calls.
package input;

import android.view.MotionEvent;

import math.Vector2;

public class InputProcessor {
	public final InputListener listener;
	private float lastX;
	private float lastY;

	public InputProcessor(InputListener listener) {
		this.listener = listener;
	}

	/** Down, move (a drag, and a pan by the movement since the last event), up and cancel. */
	public void onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int pointer = event.getPointerId(0);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				listener.touchDown(x, y, pointer, 0);
				break;
			case MotionEvent.ACTION_MOVE:
				listener.touchDragged(x, y, pointer);
				listener.pan(x, y, x - lastX, y - lastY);
				break;
			case MotionEvent.ACTION_UP:
				listener.touchUp(x, y, pointer, 0);
				break;
			case MotionEvent.ACTION_CANCEL:
				listener.touchCancelled(x, y, pointer, 0);
				break;
		}
		lastX = x;
		lastY = y;
	}

	public interface InputListener {
		boolean pan(float x, float y, float deltaX, float deltaY);

		void reset();

		boolean zoom(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

		boolean touchDown(float x, float y, int pointer, int button);

		boolean touchUp(float x, float y, int pointer, int button);

		boolean touchDragged(float x, float y, int pointer);

		boolean mouseMoved(float x, float y);

		boolean touchCancelled(float x, float y, int pointer, int button);

		boolean scrolled(float amountX, float amountY);
	}
}
