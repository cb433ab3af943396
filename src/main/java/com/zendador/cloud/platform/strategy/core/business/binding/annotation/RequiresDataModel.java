/*
 * Read by reflection at run time, because of RUNTIME retention; because of @Inherited, subclasses
 * of an annotated controller report the same model class.
 */
package com.zendador.cloud.platform.strategy.core.business.binding.annotation;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The data model class a controller creates as its $model(). */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresDataModel {
    /**
     * Must be DataModel itself or one of its subclasses.
     */
    Class<? extends DataModel> value();
}
