package com.BrasaLin;

/**
 * What a component shown through the component manager tells of itself: a title, a description, an identifier and
 * whether it is available, and the model changes it hears of. Implementers answer under the names further down,
 * which stand for the first four.
 */
public interface ChoiceListener {
	default String getTitle() {
		return "";
	}

	default String getDescription() {
		return "";
	}

	default String getIdentifier() {
		return "";
	}

	default boolean isAvailable() {
		return true;
	}

	default void onValueChanged(ModelEvent event, String name) {
	}

	default String getLabel() {
		return getTitle();
	}

	default String getTabTitle() {
		return getTitle();
	}

	default String getDisplayName() {
		return getTitle();
	}

	default String getShotLabel() {
		return getTitle();
	}

	default String getHelpText() {
		return getDescription();
	}

	default String getIconName() {
		return getDescription();
	}

	default String getUnitName() {
		return getDescription();
	}

	default String getUnitLabel() {
		return getDescription();
	}

	default String getSuffix() {
		return getDescription();
	}

	default String getFooterText() {
		return getIdentifier();
	}

	default String getKind() {
		return getIdentifier();
	}

	default String getGroupName() {
		return getIdentifier();
	}

	default String getSourceLabel() {
		return getIdentifier();
	}

	default String getKeyName() {
		return getIdentifier();
	}

	default boolean isResizable() {
		return isAvailable();
	}

	default boolean isSelectable() {
		return isAvailable();
	}

	default boolean isEnabled() {
		return isAvailable();
	}

	default boolean isActive() {
		return isAvailable();
	}
}
