precision mediump float;
uniform sampler2D uTexture;
uniform sampler2D uTexture2;
uniform float alpha;
varying vec2 vTextureCoord;
void main() {
    gl_FragColor = texture2D(uTexture, vTextureCoord);
}
