// Black and white: the luminance through the 256x1 curve map (inputImageTexture2).
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(texture2D(inputImageTexture2, vec2(luminance, 0.5)).r), color.a);
}
