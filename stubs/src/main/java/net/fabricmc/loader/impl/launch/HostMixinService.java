// Stand-in for Fabric Loader's Mixin service: hands Mixin the class bytes, resources and logger of
// the stand-in host, which has no LaunchWrapper or ModLauncher.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class HostMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	static IMixinTransformerFactory transformerFactory;
	static ClassLoader gameLoader = HostMixinService.class.getClassLoader();

	@Override public String getName() { return "StandInHost"; }
	@Override public boolean isValid() { return true; }
	@Override public IClassProvider getClassProvider() { return this; }
	@Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
	@Override public ITransformerProvider getTransformerProvider() { return null; }
	@Override public IClassTracker getClassTracker() { return null; }
	@Override public IMixinAuditTrail getAuditTrail() { return null; }
	@Override public Collection<String> getPlatformAgents() { return List.of(); }
	@Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

	@Override
	public InputStream getResourceAsStream(String name) {
		return HostMixinService.class.getClassLoader().getResourceAsStream(name);
	}

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory factory) transformerFactory = factory;
		super.offer(internal);
	}

	@Override
	protected ILogger createLogger(String name) {
		return new LoggerAdapterConsole(name);
	}

	@Override public URL[] getClassPath() { return new URL[0]; }
	@Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
	@Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, gameLoader);
	}
	@Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, HostMixinService.class.getClassLoader());
	}

	@Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }
	/**
	 * The runTransformers flag is ignored here, so callers that ask for transformed bytes get the
	 * untransformed class anyway.
	 */
	@Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return getClassNode(name, runTransformers, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		byte[] bytes = classBytes(name);
		if (bytes == null) throw new ClassNotFoundException(name);
		ClassNode node = new ClassNode();
		new ClassReader(bytes).accept(node, readerFlags);
		return node;
	}

	/** The untransformed bytes of a class, by dotted or slashed name, from the parent loader. */
	static byte[] classBytes(String name) throws IOException {
		// Bytes always come from the loader that loaded this service, never from the game loader,
		// so no transformation that Mixin or the game loader applies shows up in these nodes.
		try (InputStream in = HostMixinService.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/** Global properties kept in a map, in place of LaunchWrapper's or ModLauncher's blackboard. */
	public static final class Properties implements IGlobalPropertyService {
		private final Map<String, Object> values = new HashMap<>();
		private record Key(String name) implements IPropertyKey {}

		@Override public IPropertyKey resolveKey(String name) { return new Key(name); }
		@Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
		@Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
		@Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T defaultValue) {
			return (T) values.getOrDefault(((Key) key).name(), defaultValue);
		}
		@Override public String getPropertyString(IPropertyKey key, String defaultValue) {
			Object value = values.get(((Key) key).name());
			return value == null ? defaultValue : value.toString();
		}
	}
}
