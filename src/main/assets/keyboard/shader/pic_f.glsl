#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_diffuseTexture;
uniform vec2 picSize;
uniform float fuzzyEage;
varying vec2 v_texCoord0;
void main() {
    gl_FragColor = texture2D(u_diffuseTexture, v_texCoord0);
}
