/*
 * Declares ImageLoaderEngine, a public class with no fields or methods.
 */
package com.elbenia.utils;

public class ImageLoaderEngine {

}
