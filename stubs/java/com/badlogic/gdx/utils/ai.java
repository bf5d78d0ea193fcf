// Stand-in for libGDX's utils.UBJsonReader under its obfuscated name utils.ai: handed to the model loader, reads nothing.
package com.badlogic.gdx.utils;

public class ai {
}
