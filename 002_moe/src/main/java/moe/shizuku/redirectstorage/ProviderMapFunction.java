/*
 * Maps a SkuDetailsData to the Provider stored under its SKU in the given map, yielding null when
 * the key is absent.
 */
package moe.shizuku.redirectstorage;

import java.util.Map;

public final class ProviderMapFunction extends LambdaBase implements UnaryFunction {
    public final Map<String, Provider> providers;

    public ProviderMapFunction(Map<String, Provider> map) {
        super(1);
        this.providers = map;
    }

    @Override
    public final Object apply(Object skuEntity) {
        SkuDetailsData skuEntity2 = (SkuDetailsData) skuEntity;
        return this.providers.get(skuEntity2.getSku());
    }
}
