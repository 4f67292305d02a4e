// Stands in for the image loader's component registry: interceptors, mappers, keyers, fetchers and decoders.
package registry;

import java.util.List;

@SuppressWarnings("rawtypes")
public final class ComponentSet {
    public final List interceptors;
    public final List mappers;
    public final List keyers;
    public final List fetchers;
    public final List decoders;

    public ComponentSet(List interceptors, List mappers, List keyers, List fetchers, List decoders) {
        this.interceptors = interceptors;
        this.mappers = mappers;
        this.keyers = keyers;
        this.fetchers = fetchers;
        this.decoders = decoders;
    }
}
