package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Bound to the VSet handler by name, whichever channel instance it is given.
 */
final class ChannelVSetListener implements ActionListener
{
    /*** ChannelVSetListener ***/
    ChannelVSetListener(Channel toChannel)
    {
        super();
        channel = toChannel;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        channel.jT_VSetActionPerformed(e);
    }

    /*** Object Members ***/
    private Channel channel;
}
