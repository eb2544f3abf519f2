// Each channel through its curve in the 256x1 map (inputImageTexture2).
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,
                        texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,
                        texture2D(inputImageTexture2, vec2(color.b, 0.5)).b, color.a);
}
