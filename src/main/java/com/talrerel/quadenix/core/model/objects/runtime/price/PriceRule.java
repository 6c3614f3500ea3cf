package com.talrerel.quadenix.core.model.objects.runtime.price;

import com.talrerel.quadenix.core.model.enums.prices.Application;
import com.talrerel.quadenix.core.model.enums.prices.Variable;

import java.io.Serializable;

/**
 * A price configuration linked to a shade: how the shade is charged ({@link Variable}) and to
 * which of its uses in a configuration this applies ({@link Application}).
 */
public final class PriceRule implements Serializable {
    public final Variable variable;
    public final Application application;

    public PriceRule(Variable variable, Application application) {
        this.variable = variable;
        this.application = application;
    }
}
