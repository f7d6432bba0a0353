package dispatch

import app.ui.click.ItemClickListener

/** A row's click handled by kind (owner adapter and payload as ItemClickListener reads them). */
typealias DispatchClickListener = ItemClickListener
