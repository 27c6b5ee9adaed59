/*
 * Installs method hooks with a Byte Buddy agent and sends each hooked call back to its registered
 * callback. hook stores the callback in a shared map keyed by Method, then retransforms the
 * declaring class so HookAdvice runs at that method's entry. The advice calls before, whose
 * returned array becomes the method's arguments. The callback is stored before retransforming so
 * that it is already there when the first hooked call arrives.
 */
package com.cydator.sdk.java_hook;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.implementation.bytecode.assign.Assigner;
import net.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives the hooker of this runtime: Byte Buddy retransforms the method's class so that its
 * entry calls the hook's callback, which may replace the arguments.
 */
public final class JavaHookerFactory {
    /**
     * Written by hook and read by every hooked call on any thread; hooking the same method again
     * replaces its callback.
     */
    private static final Map<Method, IJavaHooker.Callback> CALLBACKS = new ConcurrentHashMap<>();

    private static final IJavaHooker HOOKER = (method, callback) -> {
        CALLBACKS.put(method, callback);
        new AgentBuilder.Default()
                .disableClassFormatChanges()
                .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                .with(new AgentBuilder.RedefinitionStrategy.DiscoveryStrategy.Explicit(method.getDeclaringClass()))
                .type(ElementMatchers.is(method.getDeclaringClass()))
                .transform((builder, type, loader, module, domain) ->
                        builder.visit(Advice.to(HookAdvice.class).on(ElementMatchers.is(method))))
                .installOn(ByteBuddyAgent.install());
    };

    private JavaHookerFactory() {}

    public static IJavaHooker getJavaHooker() {
        return HOOKER;
    }

    /** Called from the hooked method's entry; gives the arguments it goes on with. */
    public static Object[] before(Method method, Object thiz, Object[] args) {
        IJavaHooker.Callback callback = CALLBACKS.get(method);
        if (callback == null) return args;
        // The callback edits a clone, so the caller's array is left as it was and only the
        // returned copy is assigned back by the advice.
        Object[] current = args.clone();
        callback.beforeCall(thiz, current, (index, value) -> current[index] = value);
        return current;
    }

    public static final class HookAdvice {
        @Advice.OnMethodEnter
        static void enter(@Advice.Origin Method method,
                          @Advice.This(optional = true) Object thiz,
                          @Advice.AllArguments(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object[] args) {
            args = JavaHookerFactory.before(method, thiz, args);
        }
    }
}
