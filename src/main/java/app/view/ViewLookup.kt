package app.view

typealias ViewLookup = player.ViewFinder
