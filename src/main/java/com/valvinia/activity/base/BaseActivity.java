package com.valvinia.activity.base;

/**
 * Base of the chat, oral, publish and vip screens. They need the same TAG and mProgressDialog as
 * the other Activity screens, so this shares BaseAppCompatActivity.
 */
public class BaseActivity extends BaseAppCompatActivity {
}
