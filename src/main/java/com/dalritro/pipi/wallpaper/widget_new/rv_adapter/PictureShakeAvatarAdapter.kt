package com.dalritro.pipi.wallpaper.widget_new.rv_adapter

import unnamed.EditPreviewWidget
import unnamed.WidgetItem

/**
 * 桌面挂件：用该样式的编辑器把保存的配置画进挂件。
 */
class PictureShakeAvatarAdapter(widgetId: Int, config: WidgetItem) : EditPreviewWidget(widgetId, config)
