/*
 * Holds no fields, only a fixed serialVersionUID for serialized list entries.
 */
package com.elraro.framework.player.data;

import java.io.Serializable;

/**
 * 清晰度, one entry of SkyPlayerListData.listResolution
 */
public class SkyPlayerResolution implements Serializable
{
    private static final long serialVersionUID = 1L;
}
