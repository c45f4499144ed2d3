// Stand-in for Forge's RegistryObject.
package net.minecraftforge.registries;

import java.util.function.Supplier;

public class RegistryObject<T> implements Supplier<T> {
    private final T value;

    public RegistryObject(T value) { this.value = value; }
    /**
     * Never fails, unlike Forge, whose get throws before the object is registered.
     */
    public T get() { return value; }
}
