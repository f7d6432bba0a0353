package androidx.appcompat.app

typealias g_2 = AlertDialog
