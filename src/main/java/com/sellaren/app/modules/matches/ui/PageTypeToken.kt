package com.sellaren.app.modules.matches.ui

import com.google.gson.reflect.TypeToken
import com.sellaren.app.sport.Page

// Gson type token for deserializing a Page.
private class PageTypeToken : TypeToken<Page>()
