package com.garmedex.mediationlayer.mediationadapters.models;

import java.util.HashMap;

/**
 * A provider's settings, by key: get(key) gives the value, or null when the key is missing.
 */
public final class Config extends HashMap<String, String> {
}
