/*
 * Client settings screen whose sliders and toggles write straight into the shared
 * RageClientConfig, which is saved when the screen is closed or removed. A button opens
 * RageServerSettingsScreen with this screen as its parent, so leaving that screen returns here.
 */
package it.mek.rage.client;

import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class RageSettingsScreen extends Screen {
	private final Screen parent;
	private final RageClientConfig config;
	/**
	 * Computed in init from the control layout; extractRenderState uses it to keep the title above
	 * the first row.
	 */
	private int titleY;

	public RageSettingsScreen(final Screen parent, final RageClientConfig config) {
		super(Component.translatable("screen.rage.settings"));
		this.parent = parent;
		this.config = config;
	}

	@Override
	protected void init() {
		final int controlWidth = Math.min(320, this.width - 24);
		// Nine rows are laid out: four sliders, three toggles, the server button and Done. Row
		// height and gap shrink with the window, within 14..20 px and 2..6 px. At a height of 240
		// this gives 19 px rows, 2 px gaps and a top of 30.
		final int controlHeight = Math.clamp((this.height - 64) / 9, 14, 20);
		final int gap = Math.clamp((this.height - 50 - controlHeight * 9) / 8, 2, 6);
		final int step = controlHeight + gap;
		final int left = (this.width - controlWidth) / 2;
		final int top = Math.max(30, (this.height - controlHeight * 9 - gap * 8) / 2);
		// The title sits 24 px above the first control, but never higher than y 10.
		this.titleY = Math.max(10, top - 24);

		this.addRenderableWidget(new SettingSlider(left, top, controlWidth, controlHeight, "setting.rage.tint", this.config.tint, value -> this.config.tint = value));
		this.addRenderableWidget(new SettingSlider(left, top + step, controlWidth, controlHeight, "setting.rage.particles", this.config.particles, value -> this.config.particles = value));
		this.addRenderableWidget(new SettingSlider(left, top + step * 2, controlWidth, controlHeight, "setting.rage.volume", this.config.volume, value -> this.config.volume = value));
		// Each toggle button flips its config flag and rebuilds its label so it shows the new
		// on/off state.
		this.addRenderableWidget(Button.builder(this.hudLabel(), button -> {
			this.config.hud = !this.config.hud;
			button.setMessage(this.hudLabel());
		}).bounds(left, top + step * 3, controlWidth, controlHeight).build());
		// Flame size uses a 0.5..2.0 range, so its label reads from 50% to 200%.
		this.addRenderableWidget(new SettingSlider(left, top + step * 4, controlWidth, controlHeight, "setting.rage.flame_size", this.config.flameScale(), 0.5, 2.0, value -> this.config.flameScale = value));
		this.addRenderableWidget(Button.builder(this.timerLabel(), button -> {
			this.config.showCooldownTimer = !this.config.showCooldownTimer;
			button.setMessage(this.timerLabel());
		}).bounds(left, top + step * 5, controlWidth, controlHeight).build());
		this.addRenderableWidget(Button.builder(this.heartsLabel(), button -> {
			this.config.hearts = !this.config.hearts;
			button.setMessage(this.heartsLabel());
		}).bounds(left, top + step * 6, controlWidth, controlHeight).build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.rage.server_settings"), button -> this.minecraft.gui.setScreen(new RageServerSettingsScreen(this)))
				.bounds(left, top + step * 7, controlWidth, controlHeight)
				.build());
		final int doneWidth = Math.min(200, controlWidth);
		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
				.bounds((this.width - doneWidth) / 2, top + step * 8, doneWidth, controlHeight)
				.build());
	}

	private Component hudLabel() {
		return Component.translatable("options.generic_value", Component.translatable("setting.rage.hud"), Component.translatable(this.config.hud ? "options.on" : "options.off"));
	}

	private Component heartsLabel() {
		return Component.translatable("options.generic_value", Component.translatable("setting.rage.hearts"), Component.translatable(this.config.hearts ? "options.on" : "options.off"));
	}

	private Component timerLabel() {
		return Component.translatable("options.generic_value", Component.translatable("setting.rage.cooldown_timer"), Component.translatable(this.config.showCooldownTimer ? "options.on" : "options.off"));
	}

	@Override
	public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float tickProgress) {
		graphics.centeredText(this.font, this.title, this.width / 2, this.titleY, 0xFFFFEEEE);
		super.extractRenderState(graphics, mouseX, mouseY, tickProgress);
	}

	@Override
	public void onClose() {
		this.config.save();
		this.minecraft.gui.setScreen(this.parent);
	}

	@Override
	public void removed() {
		// Saving here as well means settings persist when the screen is replaced without going
		// through onClose.
		this.config.save();
	}

	/**
	 * A slider over a fixed numeric range. The widget's own value is a 0..1 position, mapped
	 * linearly to minimum..maximum for both the label and the setter. For flame size, an initial
	 * 1.0 gives position (1.0 - 0.5) / 1.5 = 0.333, and position 1 yields 2.0.
	 */
	private static final class SettingSlider extends AbstractSliderButton {
		private final String key;
		private final DoubleConsumer setter;
		private final double minimum;
		private final double maximum;

		private SettingSlider(final int x, final int y, final int width, final int height, final String key, final double initial, final DoubleConsumer setter) {
			this(x, y, width, height, key, initial, 0.0, 1.0, setter);
		}

		private SettingSlider(final int x, final int y, final int width, final int height, final String key, final double initial, final double minimum, final double maximum, final DoubleConsumer setter) {
			super(x, y, width, height, Component.empty(), (initial - minimum) / (maximum - minimum));
			this.key = key;
			this.setter = setter;
			this.minimum = minimum;
			this.maximum = maximum;
			this.updateMessage();
		}

		@Override
		protected void updateMessage() {
			// The label shows the mapped value times 100, so a volume of 0.7 reads 70%.
			this.setMessage(Component.translatable("options.percent_value", Component.translatable(this.key), Math.round(this.selectedValue() * 100.0)));
		}

		@Override
		protected void applyValue() {
			// Each slider move is written into the config immediately, but save is only called
			// from onClose and removed.
			this.setter.accept(this.selectedValue());
		}

		private double selectedValue() {
			return this.minimum + this.value * (this.maximum - this.minimum);
		}
	}
}
