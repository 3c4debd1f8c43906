package app.purchase

/** What a consent configuration may be handed for purchases (ConsentSettings.setCallback). */
interface PurchaseCallback
