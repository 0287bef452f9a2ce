/*
 * Observable whose notifyObservers(arg) marks it changed first, so every call reaches the
 * registered observers.
 */
package com.valvinia.util;

import java.util.Observable;

public class EaseObservable extends Observable {

	@Override
	public void notifyObservers(Object arg) {
		this.setChanged();
		super.notifyObservers(arg);
	}
}
