package com.mivorio.dev623845.app681463;

import android.support.v4.content.FileProvider;

/**
 * The app's provider for the copies of photos it shares from its files folder.
 */
public class FileProviderWrapper extends FileProvider
{
}
