package zalnonix.storystalker.privateprofile.model

/**
 * A plain pair. Both values are non-null and are not checked.
 */
class LocaleModel(val name: String, val langCode: String)
