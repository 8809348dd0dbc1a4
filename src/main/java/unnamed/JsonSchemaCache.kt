package unnamed

// Schema cache held by this Json instance
internal val Json.schemaCache
    get() = this.internalSchemaCache
