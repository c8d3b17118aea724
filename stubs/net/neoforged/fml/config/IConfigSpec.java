// Stand-in for FML's IConfigSpec (NeoForge 21.1).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
