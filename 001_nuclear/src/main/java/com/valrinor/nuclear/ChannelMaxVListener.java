/*
 * Relays each action event, unchanged, to the maximum voltage handler of the channel given at
 * construction.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChannelMaxVListener implements ActionListener
{
    /*** ChannelMaxVListener ***/
    ChannelMaxVListener(Channel toChannel)
    {
        super();
        channel = toChannel;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        // The event object is passed through as is, so the handler sees its original source.
        channel.jT_MaxVActionPerformed(e);
    }

    /*** Object Members ***/
    private Channel channel;
}
