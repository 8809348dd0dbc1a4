package com.dalritro.pipi.wallpaper.make.dialog

/** Why [MakePermissionDialog] shows: the storage permission was refused. */
enum class PermissionDialogType {
    reject
}
