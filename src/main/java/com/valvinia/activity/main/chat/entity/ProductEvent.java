package com.valvinia.activity.main.chat.entity;

/**
 * Posted when the user's works changed (a reading was published), so the lists of works reload.
 */
public class ProductEvent {
}
