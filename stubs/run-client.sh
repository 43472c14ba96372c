#!/usr/bin/env bash
# Starts the tray client (001) on this Linux machine: prepares a run folder with what Windows and the
# installer would provide (registry file for the registry stand-in, default settings files pointing
# at the update-service stand-in on this machine, a link to the bitsadmin stand-in, TMP, and a
# display with a system tray when DISPLAY is unset), then runs the client in that folder.
# Usage: stubs/run-client.sh [run folder] [client args...]   (UPDATE_SERVICE_PORT, default 8085)
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
RUN=$(mkdir -p "${1:-run}" && cd "${1:-run}" && pwd)
shift || true
PORT=${UPDATE_SERVICE_PORT:-8085}
mkdir -p "$RUN/downloads" "$RUN/install" "$RUN/esi" "$RUN/data" "$RUN/config" "$RUN/tmp"

# Registry (.reg form, read by stubs/registry); a backslash in a value is written as \\.
esc() { printf '%s' "$1" | sed 's/\\/\\\\/g; s/"/\\"/g'; }
cat > "$RUN/registry.reg" <<EOF
[HKEY_LOCAL_MACHINE\SOFTWARE\Bosch\Bosch Diagnostic Download Manager]
"DownPath"="$(esc "$RUN/downloads")"
"InstPath"="$(esc "$RUN/install")"
"PropFolder"="$(esc "$RUN/config")"
"PropFile"="$(esc "$RUN/config/user.properties")"
"LcfFile"="$(esc "$RUN/config/lcf.xml")"
"deltaLogFile"="$(esc "$RUN/esi/KTS500/deltalog.ini")"
"COMMONAPPDATA"="$(esc "$RUN/data")"

[HKEY_LOCAL_MACHINE\SOFTWARE\Bosch\ESI[tronic]\1.00.000]
"PATH"="$(esc "$RUN/esi")"
EOF

# Settings: copied only when absent, so the user's changes survive restarts.
for f in user client server; do
  [ -e "$RUN/config/$f.properties" ] || cp "$ROOT/001_zendenor/config/$f.properties" "$RUN/config/"
done
if ! grep -q '^dm-upload-url=' "$RUN/config/server.properties"; then
  sed -i "s|^dm-dg-ws-url=.*|dm-dg-ws-url=http://localhost:$PORT/DeltagenUpdateWS/DeltagenUpdateServicePort?wsdl|" \
    "$RUN/config/server.properties"
  echo "dm-upload-url=http://localhost:$PORT/uploads" >> "$RUN/config/server.properties"
fi

# The client runs Bitsadmin-2.0.exe from its working directory; its state stays in the run folder.
ln -sfn "$ROOT/stubs/Bitsadmin-2.0.exe" "$RUN/Bitsadmin-2.0.exe"
export TMP="$RUN/tmp"
# The installer runs unzip.exe from InstPath and the client setup through cmd on the PATH.
ln -sfn "$ROOT/stubs/unzip.exe" "$RUN/install/unzip.exe"
export PATH="$ROOT/stubs:$PATH"

# A display with a system tray (Xvfb + trayer), kept in the run folder so a second start uses it;
# stop it with: kill $(cat RUN/xvfb.pid RUN/trayer.pid)
if [ -z "${DISPLAY:-}" ]; then
  if [ -s "$RUN/display" ] && kill -0 "$(cat "$RUN/xvfb.pid")" 2>/dev/null; then
    export DISPLAY=$(cat "$RUN/display")
  else
    rm -f "$RUN/display.num"
    setsid Xvfb -displayfd 3 -screen 0 1024x768x24 3>"$RUN/display.num" >"$RUN/xvfb.log" 2>&1 </dev/null &
    echo $! > "$RUN/xvfb.pid"
    for _ in $(seq 100); do [ -s "$RUN/display.num" ] && break; sleep 0.1; done
    export DISPLAY=":$(cat "$RUN/display.num")"
    echo "$DISPLAY" > "$RUN/display"
    setsid trayer --edge top --align right --widthtype pixel --width 200 --height 24 \
      >"$RUN/trayer.log" 2>&1 </dev/null &
    echo $! > "$RUN/trayer.pid"
    sleep 1
  fi
fi

cd "$RUN"
# java.io.tmpdir follows TMP as on Windows (the single-instance lock lives there).
exec java -Dregistry.file="$RUN/registry.reg" -Djava.io.tmpdir="$TMP" -jar "$ROOT/001_zendenor/target/updateclient.jar" "$@"
