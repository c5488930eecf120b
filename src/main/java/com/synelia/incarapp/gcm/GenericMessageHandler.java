package com.synelia.incarapp.gcm;

/**
 * Has no members and is referenced nowhere in these files.
 */
public class GenericMessageHandler {
}
