package com.valvinia.activity.publish.record;

/**
 * Voice-recording manager of the record package. Nothing in the app records through it; its class
 * object serves as the lock AuthNetController creates its instance under.
 */
public class AudioManager {
  private AudioManager() {}
}
