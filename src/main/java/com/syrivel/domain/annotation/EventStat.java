package com.syrivel.domain.annotation;

import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Calling the annotated method (through a stat-sending proxy) sends this statistic.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventStat {

    EventStatType type();
}
