// Stand-in for libGDX's utils.UBJsonReader: handed to the model loader, reads nothing.
package com.badlogic.gdx.utils;

public class UBJsonReader {
}
