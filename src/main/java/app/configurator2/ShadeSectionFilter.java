/*
 * Keeps only PartsSelection items whose section matches the shade search output, as an RxJava
 * Predicate. Both branches run the same test, so the branch value does not change the result; an
 * item that is not a PartsSelection fails with a ClassCastException.
 */
package app.configurator2;

import com.talrerel.quadenix.core.model.objects.runtime.search.shades.ShadeSearch;

public final class ShadeSectionFilter
implements io.reactivex.rxjava3.functions.Predicate {
    public final int branch;
    public final ShadeSearch.ShadeSearchOutput shadeSearchOutput;

    public ShadeSectionFilter(ShadeSearch.ShadeSearchOutput shadeSearchOutput, int branch) {
        this.branch = branch;
        this.shadeSearchOutput = shadeSearchOutput;
    }

    @Override
    public final boolean test(Object object) {
        switch (this.branch) {
            case 0: {
                return this.shadeSearchOutput.matchesSection(((ChooserScreen.PartsSelection)object).section);
            }
            default: {
                return this.shadeSearchOutput.matchesSection(((ChooserScreen.PartsSelection)object).section);
            }
        }
    }
}
