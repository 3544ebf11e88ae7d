package com.utils;

/**
 * The id a take is known by until it is uploaded: its song id and its file.
 */
public class IdGenerateHelper {
    public static String generateId(long songId, String path) {
        return songId + "_" + path;
    }
}
