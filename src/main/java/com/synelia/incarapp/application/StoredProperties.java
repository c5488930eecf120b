/*
 * An empty serializable class with no fields or behavior.
 */
package com.synelia.incarapp.application;

import java.io.Serializable;

public class StoredProperties implements Serializable {
}
