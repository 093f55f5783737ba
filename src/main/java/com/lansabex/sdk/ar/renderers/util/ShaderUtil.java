package com.lansabex.sdk.ar.renderers.util;

import android.opengl.GLES20;

/**
 * Shader helper functions.
 */
public class ShaderUtil
{

    /**
     * This class holds only static helpers and is never instantiated.
     */
    private ShaderUtil()
    {

    }

    /**
     * Compiles shader source code into an OpenGL ES shader.
     *
     * @param vertex
     *            The shader source code.
     * @param type
     *            The type of shader we will be creating.
     * @return The shader object handler, or 0 if compilation failed.
     */
    static public int loadGLShader(String vertex, int type)
    {
        // All GLES20 calls need a current GL context on the calling thread.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, vertex);
        GLES20.glCompileShader(shader);

        // Get the compilation status.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        // If the compilation failed, delete the shader.
        if (compileStatus[0] == 0)
        {
            // A failed shader is deleted here so its handle does not leak. Callers get 0 and must
            // check for it.
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    /**
     * Compiles both shaders and links them into one program.
     *
     * @return The program handle, or 0 if compilation or linking failed.
     */
    static public int createProgram(String vertex, String fragment)
    {
        int program = GLES20.glCreateProgram();
        int vertexShader = loadGLShader(vertex, GLES20.GL_VERTEX_SHADER);
        int fragmentShader = loadGLShader(fragment, GLES20.GL_FRAGMENT_SHADER);
        if (vertexShader != 0 && fragmentShader != 0)
        {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            GLES20.glDetachShader(program, vertexShader);
            GLES20.glDetachShader(program, fragmentShader);
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0)
        {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }
}
