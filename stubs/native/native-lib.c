/*
 * Stand-in for the app's native library "native-lib", which MyApplicationLike loads at start
 * (NativeLoader). The Java code declares no native method, so the library has nothing to offer;
 * this empty one is built for the host by the build and put on java.library.path.
 */
