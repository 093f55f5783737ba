/*
 * Abstract base for an annotated member that takes parameters, keeping one AnnotationMap per
 * parameter beside the member's own annotations. Subclasses supply the parameter count, classes
 * and types, plus the three invoke forms. The base turns a parameter index into an AnnotatedMethod
 * that refers back to this member, its context and that parameter's annotations.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public abstract class ReflectExecutable extends AnnotatedMember
{
    private static final long serialVersionUID = 1L;

    public final AnnotationMap[] parameters;
    

    public ReflectExecutable(ConverterFactory contextClass,
            AnnotationMap annotations, AnnotationMap[] parameterAnn)
    {
        super(contextClass, annotations);
        parameters = parameterAnn;
    }

    public ReflectExecutable(ReflectExecutable base, AnnotationMap[] parameterAnn)
    {
        super(base);
        parameters = parameterAnn;
    }

    public final AnnotatedMethod createParameter(int index)
    {
        return new AnnotatedMethod(this, getParameterType(index), context, getParameter(index), index);
    }
    

    /**
     * Returns null instead of throwing when parameters is null or index is outside 0 to length-1;
     * for example, index 2 with two maps gives null.
     */
    public final AnnotationMap getParameter(int index)
    {
        if (parameters != null && index >= 0 && index < parameters.length) {
        	return parameters[index];
        }
        return null;
    }
    
    /**
     * Writes into the parameters array in place, so later getParameter calls see the new map, then
     * builds a fresh wrapper for that index.
     */
    public AnnotatedMethod setParameter(int index, AnnotationMap annotation)
    {
    	
    	parameters[index] = annotation;
    	return createParameter(index);
    }

    public abstract int getParameterCount();
    public abstract Class<?> getParameterClass(int index);
    public abstract TypeDescriptor getParameterType(int index);


    public abstract Object invokeNoArgs() throws IllegalAccessException, InstantiationException,
            InvocationTargetException;
    
    public abstract Object invokeWithArg(Object arg1) throws IllegalAccessException, InstantiationException,
            InvocationTargetException;
    
    public abstract Object invokeWithArray(Object[] arg1) throws IllegalAccessException, InstantiationException,
            InvocationTargetException;
}
