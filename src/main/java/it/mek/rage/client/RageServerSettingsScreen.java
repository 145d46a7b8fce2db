/*
 * Edits the server's rage cooldown, entered in seconds, using values held by RageClient. The
 * screen polls for a settings snapshot and watches a revision counter to notice new server data.
 * It sends edits through applyServerCooldown and then waits up to 10 seconds for a revision change
 * to confirm them. Typed text is marked dirty so incoming server updates don't overwrite it, and
 * controls are locked or unlocked every tick from permission, channel availability and pending
 * state.
 */
package it.mek.rage.client;

import java.math.BigDecimal;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class RageServerSettingsScreen extends Screen {
	private final Screen parent;
	private EditBox seconds;
	private Button apply;
	/**
	 * The last server revision this screen has reacted to; tick compares it with RageClient's to
	 * detect a new snapshot.
	 */
	private long observedRevision;
	private long lastRequestNanos;
	private long submittedNanos;
	/**
	 * The earliest time Apply may be pressed again, one second after a submit.
	 */
	private long nextApplyNanos;
	private boolean pending;
	private boolean initializedValue;
	private boolean dirty;
	/**
	 * Set while the screen writes the field itself, so the responder does not treat that value as
	 * a user edit.
	 */
	private boolean updatingValue;
	private int submittedTicks;
	private String statusKey;

	public RageServerSettingsScreen(final Screen parent) {
		super(Component.translatable("screen.rage.server_settings"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		final int fieldWidth = Math.min(280, this.width - 32);
		final int left = (this.width - fieldWidth) / 2;
		// init runs again on resize, so the typed text is carried into the new EditBox instead of
		// being reset to the server value.
		final String existing = this.seconds == null ? null : this.seconds.getValue();
		this.seconds = new EditBox(this.font, left, 94, fieldWidth, 20, Component.translatable("screen.rage.server_settings.seconds"));
		this.seconds.setMaxLength(16);
		this.seconds.setResponder(value -> {
			if (!this.updatingValue) {
				this.dirty = true;
			}
			this.updateControls();
		});
		this.addRenderableWidget(this.seconds);

		this.apply = this.addRenderableWidget(Button.builder(Component.translatable("screen.rage.server_settings.apply"), button -> this.submit())
				.bounds(left, this.height - 30, (fieldWidth - 8) / 2, 20)
				.build());
		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
				.bounds(left + (fieldWidth + 8) / 2, this.height - 30, (fieldWidth - 8) / 2, 20)
				.build());
		if (existing != null) {
			this.setValue(existing);
		} else if (RageClient.serverSettingsReady()) {
			this.loadServerValue();
		}
		// Recording the current revision here means only snapshots that arrive after this point
		// trigger tick's reload.
		this.observedRevision = RageClient.serverSettingsRevision();
		this.requestSnapshot();
		this.updateControls();
		if (RageClient.canConfigureCooldown()) {
			this.setInitialFocus(this.seconds);
		}
	}

	private void requestSnapshot() {
		RageClient.requestServerSettings();
		this.lastRequestNanos = System.nanoTime();
	}

	private void setValue(final String value) {
		this.updatingValue = true;
		this.seconds.setValue(value);
		this.updatingValue = false;
	}

	private void loadServerValue() {
		this.setValue(formatSeconds(RageClient.serverCooldownTicks()));
		this.initializedValue = true;
		this.dirty = false;
	}

	private void submit() {
		final Integer ticks = parseSeconds(this.seconds.getValue());
		// Invalid input, a submit already in flight, or missing permission all leave everything
		// unchanged.
		if (ticks == null || this.pending || !RageClient.canConfigureCooldown()) {
			return;
		}
		if (RageClient.applyServerCooldown(ticks)) {
			this.submittedTicks = ticks;
			this.submittedNanos = System.nanoTime();
			this.nextApplyNanos = this.submittedNanos + 1_000_000_000L;
			// The revision is re-read after sending, so only a later snapshot ends the pending
			// state.
			this.observedRevision = RageClient.serverSettingsRevision();
			this.pending = true;
			this.statusKey = "screen.rage.server_settings.pending";
			this.updateControls();
		}
	}

	@Override
	public void tick() {
		final long now = System.nanoTime();
		if (this.observedRevision != RageClient.serverSettingsRevision()) {
			this.observedRevision = RageClient.serverSettingsRevision();
			if (this.pending) {
				// If the server now holds the submitted value, the edit is reported as saved;
				// otherwise it is reported as refreshed. Either way the field is reset to the
				// server value.
				this.statusKey = RageClient.serverCooldownTicks() == this.submittedTicks
						? "screen.rage.server_settings.saved"
						: "screen.rage.server_settings.refreshed";
				this.pending = false;
				this.loadServerValue();
			} else if (!this.initializedValue || !this.dirty || !RageClient.canConfigureCooldown()) {
				this.loadServerValue();
			}
		}

		// Re-requests the snapshot every half second while none has arrived or a submit is
		// awaiting its answer.
		if ((!RageClient.serverSettingsReady() || this.pending)
				&& RageClient.settingsChannelAvailable()
				&& now - this.lastRequestNanos > 500_000_000L) {
			this.requestSnapshot();
		}
		// After 10 seconds without a new revision the submit is abandoned and the controls unlock.
		if (this.pending && now - this.submittedNanos > 10_000_000_000L) {
			this.pending = false;
			this.statusKey = "screen.rage.server_settings.timeout";
		}
		this.updateControls();
	}

	private void updateControls() {
		if (this.seconds == null || this.apply == null) {
			return;
		}
		final boolean editable = RageClient.canConfigureCooldown() && RageClient.settingsChannelAvailable() && !this.pending;
		this.seconds.setEditable(editable);
		final Integer value = parseSeconds(this.seconds.getValue());
		// Apply is enabled only for a valid value that differs from the server's current one, and
		// only after the one-second delay has passed.
		this.apply.active = editable && value != null
				&& value != RageClient.serverCooldownTicks()
				&& System.nanoTime() >= this.nextApplyNanos;
	}

	private static Integer parseSeconds(final String value) {
		try {
			// A comma is accepted as the decimal separator, with at most two decimals, so "1,5"
			// and "1.5" both give 30 ticks.
			final String normalized = value.strip().replace(',', '.');
			if (!normalized.matches("[0-9]+(?:\\.[0-9]{1,2})?")) {
				return null;
			}
			// intValueExact throws when seconds × 20 is not a whole number, so "0.01" (0.2 ticks)
			// returns null. The accepted range is 1 tick to 24 hours, which is 1,728,000 ticks.
			final int ticks = new BigDecimal(normalized).multiply(BigDecimal.valueOf(20)).intValueExact();
			return ticks >= 1 && ticks <= 24 * 60 * 60 * 20 ? ticks : null;
		} catch (ArithmeticException | NumberFormatException exception) {
			return null;
		}
	}

	private static String formatSeconds(final int ticks) {
		// Dividing by 20 always gives an exact BigDecimal. Trailing zeros are stripped, so 30
		// ticks shows "1.5" and 40 ticks shows "2".
		return BigDecimal.valueOf(ticks).divide(BigDecimal.valueOf(20)).stripTrailingZeros().toPlainString();
	}

	@Override
	public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float tickProgress) {
		graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFEEEE);
		// Messages are chosen in this order: no channel, then no snapshot yet, then whether this
		// client may edit.
		final String access = !RageClient.settingsChannelAvailable() ? "screen.rage.server_settings.unavailable"
				: !RageClient.serverSettingsReady() ? "screen.rage.server_settings.waiting"
				: RageClient.canConfigureCooldown() ? "screen.rage.server_settings.allowed"
				: "screen.rage.server_settings.read_only";
		this.centeredWrapped(graphics, Component.translatable(access), 34, Math.min(340, this.width - 32), 0xFFD8C7CA);
		if (RageClient.serverSettingsReady()) {
			this.centeredWrapped(graphics, Component.translatable("screen.rage.server_settings.current", formatSeconds(RageClient.serverCooldownTicks())), 63, Math.min(340, this.width - 24), 0xFFFFCB86);
		}
		graphics.centeredText(this.font, Component.translatable("screen.rage.server_settings.seconds"), this.width / 2, 81, 0xFFEEE4E6);
		this.centeredWrapped(graphics, Component.translatable("screen.rage.server_settings.range"), 122, Math.min(330, this.width - 32), 0xFFBFB7C1);
		if (this.statusKey != null) {
			this.centeredWrapped(graphics, Component.translatable(this.statusKey), 153, Math.min(330, this.width - 32), this.pending ? 0xFFFFCB86 : 0xFFD8C7CA);
		}
		// The invalid-input warning appears only after a user edit, and not while a submit is
		// pending.
		if (this.dirty && !this.pending && parseSeconds(this.seconds.getValue()) == null) {
			this.centeredWrapped(graphics, Component.translatable("message.rage.settings_invalid"), 173, Math.min(340, this.width - 24), 0xFFFF8D91);
		}
		super.extractRenderState(graphics, mouseX, mouseY, tickProgress);
	}

	private void centeredWrapped(final GuiGraphicsExtractor graphics, final Component text, int y, final int availableWidth, final int color) {
		// Text is split to fit availableWidth, and each line is centered 10 px below the previous
		// one.
		for (final FormattedCharSequence line : this.font.split(text, availableWidth)) {
			graphics.text(this.font, line, (this.width - this.font.width(line)) / 2, y, color, true);
			y += 10;
		}
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void onClose() {
		this.minecraft.gui.setScreen(this.parent);
	}
}
