/*
 * A falling flake actor: speed carries the fall and grows each step by acceleration, while
 * velocity holds a decaying push from touch. A flake that drops below the screen respawns at the
 * top with fresh random motion.
 */
package app.snow;

import common.Actor;
import common.Screen;

import math.Vector2;

import sprites.Batch;
import sprites.TextureRegion;

import java.util.Random;

public class Flake extends Actor {
	public Vector2 velocity = new Vector2();
	public final Vector2 origin;
	public TextureRegion texture;
	public float elapsed = 0;
	public float sway = 1;	
	public double angle;
	public float offsetX;
	public float offsetY;
	public float distanceSquared;
	public Random ran = new Random();
	public float alpha;


	public Flake(float x, float y, float width, float height) {
		super(x, y, width, height);
		this.origin = new Vector2(x, y);
		this.alpha = 1f;
	}

	public void randomizeMotion() {
		Random rand = new Random();
		// Fall speed is 120 to 200 units per second downward, and an acceleration of 0.1 to 2.1 is
		// added to it every step.
		this.speed.set(0, -(rand.nextFloat() * 80 + 120));
		this.acceleration.set(0, -(rand.nextFloat() * 2 + 0.1f));
		this.velocity.set(0, 0);
		this.alpha = 0.4f + rand.nextFloat() * 0.6f;
		this.elapsed = 0;
		this.sway = 1 + rand.nextFloat() * 4;

	}	
	
	public void step(float dt) {
		// Acceleration is added once per call and is not scaled by dt, so the fall speeds up per
		// frame.
		this.speed.add(this.acceleration);
		this.position.translate((this.speed.x + this.velocity.x) * dt, (this.speed.y + this.velocity.y) * dt);
		// The touch push decays by 8% per step, e.g. to about 43% after ten steps.
		this.velocity.x *= 0.92f;
		this.velocity.y *= 0.92f;
		respawnIfOffscreen();
	}

	public void draw(Batch batch) {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(this.texture, this.position.x, this.position.y, this.size.width, this.size.height);
	}

	public void respawnAtTop() {
		Random rand = new Random();
		this.position.x = (float)(Math.random()*Screen.getWidth());
		this.position.y = Screen.getHeight();
		this.speed.set(0, -(100 + rand.nextFloat() * 120));
		this.acceleration.set(0, -(0.1f + rand.nextFloat() * 2));
		this.velocity.set(0, 0);
		this.alpha = 0.4f + rand.nextFloat() * 0.6f;
		elapsed = 0;
		this.sway = 1 + rand.nextFloat() * 4;
	}

	public void respawnIfOffscreen() {
		// Respawns once y is below minus twice the flake's height.
		if (this.position.y < -this.size.height * 2) {
			respawnAtTop();
		}
	}


	public boolean applyTouch(float x, float y) {
		this.offsetX = (x - this.position.x);
		this.offsetY = (y - this.position.y);

		this.distanceSquared = this.offsetX * this.offsetX + this.offsetY * this.offsetY;

		// The radius is sqrt(36000), about 190 units. Example: a flake at (100,100) touched at
		// (130,140) has unit direction (0.6,0.8), so velocity becomes ((100.6-130)*2,
		// (100.8-140)*2) = (-58.8,-78.4), pushing it away. Its acceleration.x of 0.235 then steers
		// it back until respawn.
		if (this.distanceSquared < 36   * 1000) {
			this.angle = Math.atan2(this.offsetY, this.offsetX);
			this.velocity.x = (float) (
					(this.position.x + Math.cos(this.angle)) - (x)
					) * 2;
			this.velocity.y = (float) (
					(this.position.y + Math.sin(this.angle)) - (y)
					) * 2;
			this.acceleration.x = -this.velocity.x * 0.004f;
			
			return true;
		}

		return false;
	}

}
