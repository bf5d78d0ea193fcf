#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D u_diffuseTexture;
uniform float transparencyGradient;
varying vec2 v_texCoord0;
void main() {
    vec4 color = texture2D(u_diffuseTexture, v_texCoord0);
    gl_FragColor = vec4(color.rgb, color.a * transparencyGradient);
}
