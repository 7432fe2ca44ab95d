package com.app.main.model;

import java.io.Serializable;

/**
 * The base of the app's models that travel between screens.
 */
public class BaseBean implements Serializable {
}
