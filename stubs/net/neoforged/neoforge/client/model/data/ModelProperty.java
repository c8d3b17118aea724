// Stand-in for NeoForge 21.1's ModelProperty.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
