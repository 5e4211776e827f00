/*
 * Animated star that hides itself once stateTime, in seconds, passes its visibleUntilTime, so its
 * owner can respawn it.
 */
package com.mirazo.romanticnight;

public class Star extends DynamicScreenObject {

	float visibleUntilTime;

	public Star() {
	}	
	
	public Star(int visibleUntilTime) {
		super();
		this.visibleUntilTime = visibleUntilTime;
	}

	public void update(float stateTime) {
		super.update(stateTime);
		if(stateTime > visibleUntilTime) isVisible = false;
	}
}
