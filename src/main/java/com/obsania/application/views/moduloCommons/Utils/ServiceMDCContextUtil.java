package com.obsania.application.views.moduloCommons.Utils;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.slf4j.MDC;

/**
 * Runs a task on the common pool with the caller's logging MDC, so the async log lines keep the
 * caller's context. The worker's MDC is cleared afterwards.
 */
public class ServiceMDCContextUtil {

    public static <T> CompletableFuture<T> withMDC(Supplier<T> task) {
        Map<String, String> context = MDC.getCopyOfContextMap();
        return CompletableFuture.supplyAsync(() -> {
            if (context != null) {
                MDC.setContextMap(context);
            }
            try {
                return task.get();
            } finally {
                MDC.clear();
            }
        });
    }
}
