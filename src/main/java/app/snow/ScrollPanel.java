/*
 * A background quad whose x eases toward target.x on each update; target's y is stored but never
 * followed.
 */
package app.snow;

import common.Actor;

import math.Vector2;

import sprites.Batch;
import sprites.TextureRegion;

public class ScrollPanel extends Actor {
	public final Vector2 target;

	public ScrollPanel(float x, float y, float width, float height) {
		super(x, y, width, height);
		this.target = new Vector2(x, y);
	}

	public void draw(Batch batch, TextureRegion region) {
		batch.draw(region, this.position.x, this.position.y, this.size.width, this.size.height);
	}

	// Eases the panel toward the target position
	public void update() {		
		// Closes 10% of the gap per call, e.g. a gap of 100 becomes 90, then 81.
		this.position.x += (target.x - this.position.x) * 0.1f;
	}
}
