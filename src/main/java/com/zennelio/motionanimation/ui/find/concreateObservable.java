/*
 * Calls setChanged before notifying, so notifyObservers actually delivers str to each observer.
 */
package com.zennelio.motionanimation.ui.find;

import java.util.Observable;

class concreateObservable extends Observable {

	public void upDate(String str) {

		setChanged();

		notifyObservers(str);

	}

}
