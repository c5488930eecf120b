package com.synelia.incarapp.gcm;

/**
 * Has no members and is referenced nowhere.
 */
public class GenericMessageHandler {
}
