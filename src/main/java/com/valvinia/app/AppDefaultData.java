/*
 * Holds one default image URL for a topic header background.
 */
package com.valvinia.app;

public class AppDefaultData {
  public static final String TOPIC_BIG_HEAD_BG_DEFAULT = "http://images.app.example/topic_bg_default.jpeg";
}
