/*
 * Static front for logging: each level method turns the caller into a Class and passes class,
 * level, message and throwable to one LoggerApi chosen at class load. trace prints a Traceable
 * through its own declared toString or, failing that, through a reflective dump of its public
 * fields and public no-argument getters.
 */
package com.quaronor.util.system;

import com.quaronor.util.log.LoggerApi;
import com.quaronor.util.log.LoggerNon4j;
import com.quaronor.util.log.Traceable;
import com.quaronor.util.log.log4j.Logger4j;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * <p>Title: Log Utility</p>
 * <p>Description: Wrapper for logging system</p>
 */

public class Log {
    
    private static LoggerApi logger;
    
	static {
		// Probes the classpath for the log4j class; if it is present Logger4j is used, otherwise
		// the stack trace is printed and LoggerNon4j is used for the life of the class.
		try {
			Class.forName("org.apache.log4j.Category"); 
            logger = new Logger4j();
		} catch (ClassNotFoundException e) {
            e.printStackTrace();
            logger = new LoggerNon4j();
		}    
	}
    
    public static void audit(Object caller, Object message){
        logger.log((getCallerClass(caller)), LoggerApi.AUDIT, 
                message, null);
    }

    public static void error(Object caller, Throwable error){
        logger.log((getCallerClass(caller)), LoggerApi.ERROR, 
                null, error);
    }
    
    public static void error(Object caller, Object message){
        logger.log((getCallerClass(caller)), LoggerApi.ERROR, 
                message, null);
    }
    
    public static void error(Object caller, Object message, Throwable t){
        logger.log((getCallerClass(caller)), LoggerApi.ERROR, 
                message, t);
    }
    
    public static void warn(Object caller, Object message){
        logger.log((getCallerClass(caller)), LoggerApi.WARN, 
                message, null);
    }
    
    public static void warn(Object caller, Object message, Throwable t){
        logger.log((getCallerClass(caller)), LoggerApi.WARN, 
                message, t);
    }
    
    public static void info(Object caller, Object message){
        logger.log(getCallerClass(caller), LoggerApi.INFO, 
                message, null);
    }
    
    public static void debug(Object caller, Object message){
        logger.log(getCallerClass(caller), LoggerApi.DEBUG, 
                message, null);
    }
    
    /**
     * Lets callers pass either this or a Class, such as from static code; a null caller throws
     * NullPointerException here.
     */
    private static Class getCallerClass(Object caller){
        if (caller instanceof Class)
            return (Class)caller;
        else
            return caller.getClass();
    }
    
    public static void trace(Object caller, Traceable traceObject){
        String traceInfo = null;
        // getDeclaredMethod finds only a toString declared by the object's own class, not an
        // inherited one, so a class without one throws and falls back to the reflective dump.
        try{
            Method toString = traceObject.getClass().getDeclaredMethod("toString");
            traceInfo = (String) toString.invoke(traceObject);
        }catch (Exception e) {
            traceInfo = toString(traceObject);
        }
        
        // Unlike the other level methods, this always uses the caller's runtime class, even when a
        // Class is passed.
        logger.log(caller.getClass(), LoggerApi.TRACE, 
        		traceInfo, null);
    }
    
    private static String toString(Traceable object) {
        CharArrayWriter buf = new CharArrayWriter();
        PrintWriter out = new PrintWriter(buf);        
        out.println(object);
        Field[] fields = object.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            int modifiers = fields[i].getModifiers();
            try {
                if (Modifier.isPublic(modifiers)) {
                    // skip fields whose type cannot be instantiated
                    try {
                        // Primitive types such as int throw here, so only reference-typed fields
                        // with a usable no-argument constructor, such as String, are printed.
                        fields[i].getType().newInstance();
                    } catch (Exception e) {
                        continue;
                    }
                    
                    out.print(fields[i].getName());
                    out.print(" = ");
                    out.println(String.valueOf(fields[i].get(object)));
                }        
            } catch (Exception e) {
                // A failing member is reported through error and the dump carries on with the next
                // one.
                error(object, e.getMessage(), e);
            }
        }
        
        Method[] methods = object.getClass().getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            int modifiers = methods[i].getModifiers();
            try {
                if (Modifier.isPublic(modifiers)) {
                    Class[] args = methods[i].getParameterTypes();
                    // Only public, parameterless, non-void methods declared by this class are
                    // invoked, so getters run and their results are printed, while setters and
                    // void methods are left alone.
                    if (args.length == 0 && methods[i].getReturnType() != Void.TYPE) {
                        Object value = methods[i].invoke(object);
                        out.print(methods[i].getName());
                        out.print(" = ");
                        out.println(String.valueOf(value));
                    }
                }        
            } catch (Exception e) {
                error(object, e.getMessage(), e);
            }        
        }
        
        return buf.toString();
    }
}
