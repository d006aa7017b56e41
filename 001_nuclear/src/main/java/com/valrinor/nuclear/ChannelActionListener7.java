package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Bound to the VSet handler by name, whichever channel instance it is given.
 */
final class ChannelActionListener7 implements ActionListener
{
    /*** ChannelActionListener7 ***/
    ChannelActionListener7(Channel toChannel)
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
